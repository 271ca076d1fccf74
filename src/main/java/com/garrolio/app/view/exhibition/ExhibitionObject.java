package com.garrolio.app.view.exhibition;

/**
 * 展会条目（仅作类型名使用）
 */
public class ExhibitionObject {
}
