/*
 * Builds an edit field with an icon, a solid border, text size 20 and a scaled width of 170, then
 * gives it to the parser's phone-number import and makes it the page builder's current node.
 */
package com.zalnolia.bankps_bj;

final class AddInputFieldTask implements Runnable {

    AddInputFieldTask(PageXmlHandler pageparser, int inputType, int maxLength) {
        parser = pageparser;
        this.inputType = inputType;
        this.maxLength = maxLength;
    }

    public final void run() {
        EditField field = new EditField(parser.baseView, "", "", true, inputType, maxLength, 5, "");
        field.enableIcon();
        field.layoutInfo = new CssStyle();
        field.setTextSize(20.0F);
        field.layoutInfo.borderStyle = "solid";
        field.layoutInfo.width = AppUtils.scaleDimension(170);
        // Height is twice what getTextSize reports plus 5, so a reported size of 20 gives 45.
        field.layoutInfo.height = (int) (field.getTextSize() * 2.0F + 5.0F);
        field.reset();
        parser.phoneNoImport.setInput(field);
        parser.pageBuilder.currentNode = field;
    }

    final PageXmlHandler parser;
    private final int inputType;
    private final int maxLength;
}
