package hec.server;

/**
 * Stand-in (stubs/) for the host's remote file manager; the plug-in only declares a field of it.
 */
public class DSSFileManager {
}
