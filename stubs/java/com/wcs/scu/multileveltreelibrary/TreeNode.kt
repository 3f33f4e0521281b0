// Stand-in for the multi-level tree library (com.wcs.scu.multileveltreelibrary, not served): the
// callers' second name for a tree entry, the same class as Node.
package com.wcs.scu.multileveltreelibrary

typealias TreeNode<T, B> = Node<T, B>
