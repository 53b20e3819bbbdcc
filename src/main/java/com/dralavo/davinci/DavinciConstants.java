/*
 * Final, empty class: it declares no fields, methods or constructors.
 */
package com.dralavo.davinci;

public final class DavinciConstants {
}
