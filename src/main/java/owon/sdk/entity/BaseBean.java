/*
 * Stores the success flag and description text that every bean extending it inherits, and makes
 * those subclasses serializable through Serializable.
 */
package owon.sdk.entity;

import java.io.Serializable;

/**
 * Base of every gateway/cloud reply: the "result" and "description" fields.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A primitive, so it reads false until setResult is called, whatever a subclass holds.
     */
    private boolean result;
    private String description;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
