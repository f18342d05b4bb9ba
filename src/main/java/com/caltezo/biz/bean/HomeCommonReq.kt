/*
 * Empty request type with no fields, used for home calls.
 */
package com.caltezo.biz.bean

class HomeCommonReq
