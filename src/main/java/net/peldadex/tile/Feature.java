package net.peldadex.tile;

/**
 * 地图块信息
 * 
 */
public class Feature {
    /**
     * 地图块名称
     */
    String title;

    /**
     * 读取位置
     */
    int offset;

    /**
     * 块大小
     */
    int size;

}
