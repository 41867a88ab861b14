/*
 * Holds one app settings entry: an id, a name, an image id kept as a boxed Integer, and an isMain
 * flag, all written as they are by Java serialization.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

public final class AppSetting implements Serializable {

    private Integer img;
    private String id;
    private String name;
    /**
     * The constructor does not set this, so it stays false until setMain is called.
     */
    private boolean isMain;

    public AppSetting(String id, String name, Integer img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }

    public Integer getImg() {
        return img;// img id
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(Integer img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMain() {
        return isMain;
    }

    public void setMain(boolean value) {
        isMain = value;
    }
}
