/*
 * Stores the geometry of one numbered item, an outer circle given by centre and radius plus an
 * inner radius, together with a checked flag. It has only getters and setters.
 */
package cn.nornefen.yunsung.entity;

public class Item {

    private float OutR;// 外圆半径
    private float OutX;// 外圆X坐标
    private float OutY;// 外圆Y坐标
    private float InR;// 内圆半径
    private boolean Checked;// 是否已选中
    private int number;// item序号

    public Item() {
        super();
    }

    /**
     * Arguments are positional: lowercase r is the outer radius and uppercase R the inner one, so
     * swapping them swaps the circles. x and y set the outer circle's centre.
     */
    public Item(float r, float x, float y, float R, boolean isChecked, int no) {
        super();
        OutR = r;
        OutX = x;
        OutY = y;
        InR = R;
        Checked = isChecked;
        number = no;
    }

    public float getInR() {
        return InR;
    }

    public int getNumber() {
        return number;
    }

    public float getOutR() {
        return OutR;
    }

    public float getOutX() {
        return OutX;
    }

    public float getOutY() {
        return OutY;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean isChecked) {
        Checked = isChecked;
    }

    public void setInR(float r) {
        InR = r;
    }

    public void setNumber(int no) {
        number = no;
    }

    public void setOutR(float r) {
        OutR = r;
    }

    public void setOutX(float x) {
        OutX = x;
    }

    public void setOutY(float y) {
        OutY = y;
    }

}
