/*
 * Mutable holder of three Integer values x, y and z: the no-argument constructor leaves all three
 * null, and the other constructor sets them in one call.
 */
package cn.nornefen.yunsung.entity;

public final class ProPoit {

    public ProPoit() {  }

    public ProPoit(Integer x, Integer y, Integer z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private Integer x, y, z;

    public Integer getX() { return x; }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() { return y; }

    public void setY(Integer y) { this.y = y; }

    public Integer getZ() { return z; }

    public void setZ(Integer z) { this.z = z; }

}
