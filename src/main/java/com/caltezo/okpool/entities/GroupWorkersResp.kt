package com.caltezo.okpool.entities

class GroupWorkersResp
