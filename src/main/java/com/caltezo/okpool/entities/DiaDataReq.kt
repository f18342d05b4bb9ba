package com.caltezo.okpool.entities

class DiaDataReq
