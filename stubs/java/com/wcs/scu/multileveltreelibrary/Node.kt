// Stand-in for the multi-level tree library (com.wcs.scu.multileveltreelibrary, not served): the
// callers' second name for a tree entry, the same class as TreeNode.
package com.wcs.scu.multileveltreelibrary

typealias Node<T, B> = TreeNode<T, B>
