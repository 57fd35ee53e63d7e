package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.content.text.Stringify;

/** Nodes are the basic blocks of Elements */
public interface Node extends Stringify {}
