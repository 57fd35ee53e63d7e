/*
 * Renders the list as text with one node per line: text and annotation nodes give their raw text,
 * elements write themselves through their own stringify, and every node is followed by a newline.
 */
package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.content.text.Stringify;

public class NodeList extends HtmlList<HtmlNode> implements Stringify
{
	
	@Override
	public String stringify()
	{
		StringBuilder string = new StringBuilder();
		for (HtmlNode htmlNode : this)
		{
			if (htmlNode instanceof HtmlText htmlText)
			{
				string.append(htmlText.text);
			}
			else if (htmlNode instanceof HtmlAnnotation htmlAnnotation)
			{
				string.append(htmlAnnotation.text);
			}
			else if (htmlNode instanceof HtmlElement htmlElement)
			{
				htmlElement.stringify(string, true, true);
			}
			string.append('\n');
		}
		return string.toString();
	}
}
