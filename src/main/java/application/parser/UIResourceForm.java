/*
 * Holds a UIResource form as an array of UIResourceBlock entries, kept by reference.
 */
package application.parser;

public class UIResourceForm {
    UIResourceBlock[] blocks;

    public UIResourceBlock[] getBlocks() {
        return blocks;
    }

    public void setBlocks(UIResourceBlock[] blocks) {
        this.blocks = blocks;
    }
}
