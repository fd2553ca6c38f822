package com.solvozo.base.trusted;

/**
 * The file service of a client with all permissions; nothing here calls it.
 */
public class AllPermissionsFileService {
}
