package com.zalnolia.bankps_bj;

/**
 * Builds an EditField for the pending element, applies encryption mode,
 * text size, cached value, and single-line config, then stores it in the holder.
 */
final class ElementViewTask implements Runnable {
	/**
	 * owner is kept so run() can read its input type, text-size flag, attributes and page state.
	 */
	final PageXmlHandler owner;
	private final BaseView view;
	private final String key;
	private final String value;
	private final boolean flag;
	private final int row;
	private final int column;
	private final int span;
	private final String tag;
	private final ViewBuilder holder;

	ElementViewTask(PageXmlHandler owner, BaseView view, String key, String value, boolean flag, int row, int column, int span, String tag, ViewBuilder holder) {
		this.owner = owner;
		this.view = view;
		this.key = key;
		this.value = value;
		this.flag = flag;
		this.row = row;
		this.column = column;
		this.span = span;
		this.tag = tag;
		this.holder = holder;
	}

	@Override
	public final void run() {
		EditField editField = new EditField(view, key, value, flag, row, column, span, owner.inputType);
		PageXmlHandler.applyEncryptMode(owner.attr("encryptMode"), editField);
		// Chinese-flagged pages use text size 16, all others 20.
		if(owner.isChinese) editField.setTextSize(16); else editField.setTextSize(20);
		// value must hold the tag before the lookups below, which key on it.
		editField.value = tag;
		if(owner.pageBuilder!=null && owner.pageBuilder.state!=null && owner.pageBuilder.state.image!=null && owner.pageBuilder.state.image.keyPrefix!=null && owner.pageBuilder.state.image.targetUrl!=null){
			// The saved key is entry key + entry value + tag; "A" + "B" + "pwd" gives "ABpwd". An
			// empty saved string leaves the text unset.
			String s= (String) BaseView.appState.savedProperties.get(owner.pageBuilder.state.image.keyPrefix.concat(owner.pageBuilder.state.image.targetUrl).concat(editField.value));
			if(s!=null && !s.equals("")){
				editField.setText(s);
			}
		}else{
			// Without a full page entry, the shared cache keyed by the tag alone is used.
			if(BaseView.appState.cache.get(editField.value)!=null){
				editField.setText((String) BaseView.appState.cache.get(editField.value));
			}
		}
		editField.setTag(tag);
		editField.setSingleLine();
		holder.currentNode = editField;
	}
}
