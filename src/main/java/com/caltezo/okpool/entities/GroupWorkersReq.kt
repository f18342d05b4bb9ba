package com.caltezo.okpool.entities

class GroupWorkersReq
