package com.galvotra.fisheye.program;

import com.galvotra.fisheye.exception.FisheyeException;

/**
 * Base for shader programs: subclasses supply the shader bytes, and buildProgram passes them to
 * nativeBuildProgramEncrypt and keeps the returned id.
 */
public abstract class AbsProgram {
    // build program handles
    volatile int programId;

    /**
     * nativeFindHandle receives intVal, not the ordinal, so each value must stay as it is.
     */
    public enum VariableKind {
        Uniform(0),
        Attribute(1);

        private final int intVal;

        public int getIntVal() {
            return intVal;
        }

        VariableKind(int intVal) {
            this.intVal = intVal;
        }
    }

    public int getProgramId() {
        return programId;
    }

    /**
     * A returned id of 0 counts as failure and throws, with programId left at 0.
     */
    public void buildProgram() {
        synchronized (this) {
            programId = nativeBuildProgramEncrypt(getVertexShader(), getFragmentShader());
            if (programId == 0) {
                throw new FisheyeException("nativeBuildProgram failed ");
            }
        }
    }

    /**
     * build program, non-encrypt
     *
     * @param vshCode vertex shader code
     * @param fshCode fragment shader code
     */
    protected synchronized native int nativeBuildProgram(String vshCode, String fshCode, boolean isUsingMTT);

    /**
     * build program, encrypt
     *
     * @param vshCode vertex shader code
     * @param fshCode fragment shader code
     */
    protected synchronized native int nativeBuildProgramEncrypt(byte[] vshCode, byte[] fshCode);

    /**
     * @param programId opengl program id
     * @param name      name in shader
     * @param kind      variable kind
     */
    protected synchronized native int nativeFindHandle(int programId, String name, int kind);

    protected abstract byte[] getVertexShader();

    protected abstract byte[] getFragmentShader();

    /**
     * Does nothing by default; subclasses that stage frame data override it to upload before
     * rendering.
     */
    public void refresh() {

    }
}
