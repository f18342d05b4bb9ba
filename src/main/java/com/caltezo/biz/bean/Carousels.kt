/*
 * Gives a list type of Carousel items its own name, adding no members.
 */
package com.caltezo.biz.bean

class Carousels: ArrayList<Carousel>()
