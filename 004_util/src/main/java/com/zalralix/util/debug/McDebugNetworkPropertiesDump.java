/*
 * Dumps every network interface and each of its addresses as nested, indented text. Reverse
 * host-name lookups run on a shared cached thread pool, and the dump waits at most two seconds for
 * each, so a slow or failing lookup prints "N/A" rather than stalling the dump. Interface, detail
 * and address sections sit one, two and three levels below the heading, all in one
 * McDebugStringWriter.
 */
package com.zalralix.util.debug;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.zalralix.util.debug.McDebugFormattingUtil.McDebugStringWriter;
import com.zalralix.util.debug.McDebugFormattingUtil.MiDebugStringWriter;

public class McDebugNetworkPropertiesDump {

    /**
     * Shared by all dumps for the life of the class. The cached pool creates threads on demand and
     * reuses idle ones, and the counter is raised under a lock so threads created at the same time
     * get distinct numbers.
     */
    private static ExecutorService debugNetworkPropertiesThreads = Executors.newCachedThreadPool(new ThreadFactory() {
        private final Object debugNetworkPropertiesThreadNoLock = new Object();
        private BigInteger debugNetworkPropertiesThreadNo = BigInteger.ZERO;

        @Override
        public Thread newThread(Runnable runnable) {
            synchronized (this.debugNetworkPropertiesThreadNoLock) {
                debugNetworkPropertiesThreadNo = debugNetworkPropertiesThreadNo.add(BigInteger.ONE);
                return new Thread(runnable, "Debug network properties thread - " + debugNetworkPropertiesThreadNo.toString());
            }
        }
    });

    /**
     * Wraps the callable in a FutureTask, runs it on the pool and returns the task as its Future.
     * A null callable becomes a task that completes with null, so the caller still gets a Future.
     */
    private static <V> Future<V> runDebugNetworkPropertiesThread(Callable<V> callable) {
        FutureTask<V> futureTask;

        if (callable != null) {
            futureTask = new FutureTask<V>(callable);
        } else {
            futureTask = new FutureTask<V>(new Callable<V>() {

                @Override
                public V call() throws Exception {
                    return null;
                }
            });
        }

        debugNetworkPropertiesThreads.execute(futureTask);

        return futureTask;
    }

    /**
     * Names for one address; the no-argument form sets both to "N/A" for a failed lookup.
     */
    private static class McHostNames {
        private final String hostName;
        private final String canonicalHostName;

        public McHostNames() {
            this(McDebugFormattingUtil.NotApplicable(), McDebugFormattingUtil.NotApplicable());
        }

        public McHostNames(String hostName, String canonicalHostName) {
            this.hostName = hostName;
            this.canonicalHostName = canonicalHostName;
        }

        public String getHostName() {
            return hostName;
        }

        public String getCanonicalHostName() {
            return canonicalHostName;
        }

    }

    /**
     * Runs both lookups in one pooled task and waits up to 2000 ms. A timeout, an exception in the
     * lookup or an interrupt all give the "N/A" pair. The task is not cancelled, so a timed-out
     * lookup keeps its pool thread until it ends.
     */
    private static McHostNames getHostNames(InetAddress inetAddress) {
        Future<McHostNames> hostNamesFuture = runDebugNetworkPropertiesThread(new Callable<McHostNames>() {
            @Override
            public McHostNames call() throws Exception {
                return new McHostNames(inetAddress.getHostName(), inetAddress.getCanonicalHostName());
            }
        });

        try {
            return hostNamesFuture.get(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            // Sets the interrupt flag again, since catching InterruptedException cleared it, so
            // the caller can still see it.
            Thread.currentThread().interrupt();
            return new McHostNames();
        } catch (ExecutionException e) {
            return new McHostNames();
        } catch (TimeoutException e) {
            return new McHostNames();
        }
    }

    public static String getDebugNetworkPropertiesDump(String indentation, String indentationDelta, int indentationLevel) {
        final McDebugStringWriter dsw = new McDebugStringWriter(indentation, indentationDelta, indentationLevel);

        dsw.appendLine("Network properties:");
        dsw.appendLine("-------------------");

        try {
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements();) {
                MiDebugStringWriter interfaceWriter = dsw.indent();
                NetworkInterface networkIterInterface = networkInterfaces.nextElement();

                interfaceWriter.appendLine("Network interface:");

                String name = networkIterInterface.getName();
                String displayName = networkIterInterface.getDisplayName();

                MiDebugStringWriter detailWriter = interfaceWriter.indent();
                // The raw name is printed only when it differs from the display name, so the same
                // value does not appear twice.
                if (!name.equals(displayName)) {
                    detailWriter.appendLine("Name = " + name);
                }
                detailWriter.appendLine("Name (human readable) = " + displayName);

                Enumeration<InetAddress> inetAddresses = networkIterInterface.getInetAddresses();

                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();

                    // A blank line comes before each address block to set it off from the lines
                    // above.
                    detailWriter.appendLine();
                    detailWriter.appendLine("INetAddress:");

                    MiDebugStringWriter addressWriter = detailWriter.indent();

                    McHostNames hostNames = getHostNames(inetAddress);
                    addressWriter.appendLine("Host name = " + hostNames.getHostName());
                    addressWriter.appendLine("Host name (canonical) = " + hostNames.getCanonicalHostName());
                    addressWriter.appendLine("Host address = "+inetAddress.getHostAddress());

                    addressWriter.appendLine("Is link local = "+inetAddress.isLinkLocalAddress());
                    addressWriter.appendLine("Is site local = "+inetAddress.isSiteLocalAddress());
                    addressWriter.appendLine("Is loop back = "+inetAddress.isLoopbackAddress());

                    addressWriter.appendLine("Is multicast = "+inetAddress.isMulticastAddress());
                    // The multicast scope flags are printed only for multicast addresses.
                    if (inetAddress.isMulticastAddress()) {
                        addressWriter.appendLine("Is global multicast = "+inetAddress.isMCGlobal());
                        addressWriter.appendLine("Is link local multicast = "+inetAddress.isMCLinkLocal());
                        addressWriter.appendLine("Is node local multicast = "+inetAddress.isMCNodeLocal());
                        addressWriter.appendLine("Is site local multicast = "+inetAddress.isMCSiteLocal());
                        addressWriter.appendLine("Is organization local multicast = "+inetAddress.isMCOrgLocal());
                    }
                }

                // The blank line between interfaces is checked before the next one is read, so
                // none follows the last.
                if (networkInterfaces.hasMoreElements()) {
                    dsw.appendLine();
                }
            }

            return dsw.toString();
        } catch (SocketException se) {
            return McDebugFormattingUtil.NotApplicable();
        } finally {
            dsw.close();
        }
    }
}
