// Stand-in for PictureSelector's LocalMediaFolder: an album and how many images it holds.
package com.luck.picture.lib.entity;

public class LocalMediaFolder {
    public int imageNum;
}
