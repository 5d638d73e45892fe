package com.vallator.suponline.HandheldVallator.loadweb;

/**
 * 商城网页：与WebActivity相同，以"url"和"title"打开商城页面，带token的cookie和请求头
 */
public class ShoppingWebActivity extends WebActivity {
}
