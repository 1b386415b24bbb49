package com.lanvitor.apps.shanmai.tower;

/**
 * 首页，展示首页 H5 页面
 */
public class MainActivity extends TowerActivity {
}
