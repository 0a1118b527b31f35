package com.albeza.albeza_shop.application;

/**
 * Base of the home screens (HomeActivity, HomeAsbActivity). They get everything BaseActivity
 * gives and colour the status bar and place the floating view themselves.
 */
public abstract class Base3Activity extends BaseActivity {
}
