/*
 * Abstract subtype of this package's Node that declares no members.
 */
package cc.jalronia.godpen.content.html.extract;

public abstract class PseudoClasses extends Node {
	
}
