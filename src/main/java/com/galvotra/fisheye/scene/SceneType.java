/*
 * Lists four scene types, each tied to a fixed int mode from 0 to 3 that getModeValue returns.
 */
package com.galvotra.fisheye.scene;

/*
     每个 mode 对应一个 type
*/
public enum SceneType {

    DOME1(0),
    DOME2(1),

    DOME_HOR_NORMAL(2),
    DOME_HOR_SPEC(3);


    private int mode;

    SceneType(int mode) {
        this.mode = mode;
    }

    public int getModeValue() {
        return this.mode;
    }
}
