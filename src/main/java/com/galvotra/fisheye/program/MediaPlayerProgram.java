/*
 * Builds the shader program from the shared vertex shader and the media fragment shader. It then
 * looks up the matrix, position, texture-coordinate and image handles by name and gets a texture
 * id from native code. Callers read these cached values through the getters after buildProgram
 * returns; until then every one of them is zero.
 */
package com.galvotra.fisheye.program;

import com.galvotra.fisheye.util.Constant;

public class MediaPlayerProgram extends AbsProgram {
    // attribute
    private int positionHandle;
    private int texCoordHandle;

    // uniform
    private int mvpMatrixHandle;
    private int imageHandle;

    // ext texture
    private int textureId;

    @Override
    public void buildProgram() {
        // The base build must run first, because each lookup below reads the programId it sets. It
        // throws when that id is 0, so no handle is looked up after a failed build.
        super.buildProgram();
        mvpMatrixHandle = nativeFindHandle(
                programId,
                "u_mvpMatrix",
                VariableKind.Uniform.getIntVal());

        positionHandle = nativeFindHandle(
                programId,
                "a_position",
                VariableKind.Attribute.getIntVal());

        texCoordHandle = nativeFindHandle(
                programId,
                "a_texCoord",
                VariableKind.Attribute.getIntVal());

        imageHandle = nativeFindHandle(
                programId,
                "u_image",
                VariableKind.Uniform.getIntVal());

        textureId = nativeBindTexture();
    }

    @Override
    protected byte[] getVertexShader() {
        return Constant.nativeVsh();
    }

    @Override
    protected byte[] getFragmentShader() {
        return Constant.nativeFshMp4();
    }

    public int getTextureId() {
        return textureId;
    }

    public int getMvpMatrixHandle() {
        return mvpMatrixHandle;
    }

    public int getPositionHandle() {
        return positionHandle;
    }

    public int getTexCoordHandle() {
        return texCoordHandle;
    }

    public int getImageHandle() {
        return imageHandle;
    }

    private native int nativeBindTexture();

}
