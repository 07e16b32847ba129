/*
 * Holds a brand's resource description as a serialisable value: image paths and icons, a version,
 * theme colour, brand id, channel name and a presence flag. Every member is a plain field with a
 * getter and setter, with no validation or derived values, so each field stays null or false until
 * its setter runs. No serialVersionUID is declared, so Java derives one from the class's members,
 * and adding or removing a field changes it.
 */
package com.telvetix.sdk.lib.common.model;

import java.io.Serializable;

/**
 * 品牌资源信息
 */
public class BrandInfo implements Serializable {

    /**
     * 横版URI
     */
    private String horizontalPath;

    /**
     * 竖版URI
     */
    private String verticalPath;

    /**
     * 品牌是50%透明度icon
     */
    private String halfIcon;
    /**
     * 品牌版本
     */
    private String brandVersion;

    /**
     * A second set of icon, half-transparency icon, horizontal path and vertical path; each is
     * stored and returned on its own, and nothing here copies or falls back between it and the
     * matching field without the suffix.
     */
    private String iconThree;
    private String halfIconThree;
    private String horizontalPathThree;
    private String verticalPathThree;

    /**
     * 品牌是否存在
     */
    private boolean hasBrand;

    /**
     * 品牌主色调
     */
    private String themeColor;
    /**
     * 品牌id
     */
    private String brandId;

    /**
     * Returned as stored; no colour format is checked here.
     */
    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * 所属渠道名称
     */
    private String sdkName;


    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    /**
     * Returns only the stored flag; it is not computed from brandId or the paths, so it can be
     * false while those fields hold values.
     */
    public boolean isHasBrand() {
        return hasBrand;
    }

    public void setHasBrand(boolean hasBrand) {
        this.hasBrand = hasBrand;
    }

    /**
     * 品牌图标
     */
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHalfIcon() {
        return halfIcon;
    }

    public void setHalfIcon(String halfIcon) {
        this.halfIcon = halfIcon;
    }

    public String getHorizontalPath() {
        return horizontalPath;
    }

    public void setHorizontalPath(String horizontalPath) {
        this.horizontalPath = horizontalPath;
    }

    public String getVerticalPath() {
        return verticalPath;
    }

    public void setVerticalPath(String verticalPath) {
        this.verticalPath = verticalPath;
    }

    public String getBrandVersion() {
        return brandVersion;
    }

    public void setBrandVersion(String brandVersion) {
        this.brandVersion = brandVersion;
    }

    public String getIconThree() {
        return iconThree;
    }

    public void setIconThree(String iconThree) {
        this.iconThree = iconThree;
    }

    public String getHalfIconThree() {
        return halfIconThree;
    }

    public void setHalfIconThree(String halfIconThree) {
        this.halfIconThree = halfIconThree;
    }

    public String getHorizontalPathThree() {
        return horizontalPathThree;
    }

    public void setHorizontalPathThree(String horizontalPathThree) {
        this.horizontalPathThree = horizontalPathThree;
    }

    public String getVerticalPathThree() {
        return verticalPathThree;
    }

    public void setVerticalPathThree(String verticalPathThree) {
        this.verticalPathThree = verticalPathThree;
    }
}
