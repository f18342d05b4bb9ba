/*
 * Declares an empty request type that has no fields or members.
 */
package com.caltezo.okpool.entities

class UserListDataReq
