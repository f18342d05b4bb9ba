package com.caltezo.okpool.entities

class DiaDataResp
