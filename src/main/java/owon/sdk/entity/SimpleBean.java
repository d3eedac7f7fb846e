/*
 * Wraps a single text value alongside the inherited result flag; content is null until set.
 */
package owon.sdk.entity;

/**
 * A row holding one text.
 */
public class SimpleBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
