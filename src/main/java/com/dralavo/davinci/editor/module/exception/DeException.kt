/*
 * A Throwable that carries an integer code and a content string.
 */
package com.dralavo.davinci.editor.module.exception

class DeException(val code: Int, val content: String) : Throwable()
