package com.calvano.inventoryapp;

import androidx.core.content.FileProvider;

/**
 * A generic FileProvider that can be declared in the manifest to share files with other apps.
 */
public class GenericFileProvider extends FileProvider {
}
