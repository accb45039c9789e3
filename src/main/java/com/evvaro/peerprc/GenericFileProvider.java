/*
 * Subclasses FileProvider without changes, so all behaviour comes from the base class.
 */
package com.evvaro.peerprc;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
