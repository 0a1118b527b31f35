package com.albeza.albeza_shop.model;

/**
 * 空的占位类
 */
public class PlaceholderModel {
}
