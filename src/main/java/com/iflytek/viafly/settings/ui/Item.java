package com.iflytek.viafly.settings.ui;

/**
 * 列表项：可在选择列表（多联系人、多应用）中展示的一项
 */
public interface Item {
}
