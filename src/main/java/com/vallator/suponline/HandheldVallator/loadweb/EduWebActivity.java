package com.vallator.suponline.HandheldVallator.loadweb;

/**
 * 在线培训网页：与WebActivity相同，以"url"打开培训平台页面，带token的cookie和请求头
 */
public class EduWebActivity extends WebActivity {
}
