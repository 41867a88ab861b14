package cn.nornefen.yunsung.activity.base;

/**
 * 索引回调
 */
public interface IndexCallback {
    
    /**
     * @param idx 索引
     */
    void setPosition(int idx);
}
