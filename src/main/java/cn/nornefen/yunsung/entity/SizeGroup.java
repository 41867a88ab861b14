/*
 * Serializable group of sizes whose sizes, sizescode and sizeids are each kept as one String, read
 * and written through plain accessors.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

public final class SizeGroup  implements Serializable {

    /**
     * id defaults to -1 and sizesname to "全部", so a newly built group carries these values until a
     * setter replaces them.
     */
    private Integer id = -1;
    private String sizes, sizescode, sizeids;
    private String sizesname = "全部";

    public Integer getId() { return id; }

    public String getSizeids() { return sizeids; }

    public void setSizeids(String sizeids) { this.sizeids = sizeids; }

    public void setId(Integer id) { this.id = id; }

    public String getSizes() { return sizes; }

    public void setSizes(String sizes) { this.sizes = sizes; }

    public String getSizescode() { return sizescode; }

    public void setSizescode(String sizescode) { this.sizescode = sizescode; }

    public String getSizesname() { return sizesname; }

    public void setSizesname(String sizesname) { this.sizesname = sizesname; }

}
