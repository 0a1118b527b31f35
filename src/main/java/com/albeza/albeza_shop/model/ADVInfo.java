package com.albeza.albeza_shop.model;

/** The ad answer (advAuth/adQuery) as the sign-in dialog reads it: the same shape as AdQueryRsBean. */
public class ADVInfo extends AdQueryRsBean {
}
