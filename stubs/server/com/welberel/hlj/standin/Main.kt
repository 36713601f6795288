// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import java.io.File

/**
 * Runs the stand-in by hand until the process is stopped. From the project root, after
 * `mvn test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp`:
 * `java -cp target/test-classes:$(cat target/test.cp) com.welberel.hlj.standin.MainKt [port] [dataDir]`;
 * port defaults to 18080 and dataDir to stubs/server/data.
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 18080
    val dataDir = File(args.getOrNull(1) ?: StandInServer.DEFAULT_DATA_DIR)
    StandInServer(dataDir).start(port)
    Thread.currentThread().join()
}
