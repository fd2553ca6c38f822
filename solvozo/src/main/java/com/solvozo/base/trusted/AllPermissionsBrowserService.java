package com.solvozo.base.trusted;

/**
 * The browser service of a client with all permissions; nothing here calls it.
 */
public class AllPermissionsBrowserService {
}
