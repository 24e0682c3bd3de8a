package app.items

/**
 * The element type of app.di2.EmptyItems' list; the tree calls no member on it.
 */
interface Item
