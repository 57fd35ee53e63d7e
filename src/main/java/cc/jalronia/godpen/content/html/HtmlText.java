package cc.jalronia.godpen.content.html;

public class HtmlText implements HtmlNode {

	/**
	 * 文本（如果传 null 会被转为空字符串）
	 */
	public String text;

	/**
	 * 构造方法
	 * @param text 文本
	 */
	HtmlText(String text) {
		// A null argument becomes "", but the public field can still be set to null later.
		this.text = text == null ? "" : text;
	}

	@Override
	public String stringify() {
		return this.text;
	}

}
