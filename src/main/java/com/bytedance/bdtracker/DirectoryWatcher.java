/*
 * Watches a directory tree for created entries and finished writes, and reports them to one
 * listener. setRootPath records the root and every subdirectory found by a breadth-first scan
 * whose listings run on a three-thread pool. It creates one FileObserver per directory without
 * starting it. startWatching2 and stopWatching2 start or stop all observers and move state between
 * 0 and 1, and observers add directories created while watching. rwLock guards the tree and state,
 * and listenerLock guards the listener; every attempt to take either lock is timed, and a lost
 * attempt skips that step.
 */
package com.bytedance.bdtracker;

import android.os.FileObserver;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DirectoryWatcher {
    public static final String TAG = "mc0";

    /**
     * Called from the FileObserver event thread with the watched directory path and the entry name
     * relative to it.
     */
    public interface WatchListener {

        void onFileCreated(String path, String filename);

        void onFileWritten(String path, String filename);

    }

    /**
     * 根目录路径
     */
    private String rootPath;
    /**
     * 记录根目录及所有子目录的绝对路径
     */
    private List<String> watchedDirs;
    /**
     * 目录监听器集，key: directory full path
     */
    private Map<String , DirectoryObserver> observers;
    /**
     * Guards rootPath, watchedDirs, observers and state; start and stop iterate under the read
     * lock, and every change takes the write lock.
     */
    private final ReadWriteLock rwLock;
    private final ExecutorService executor;
    /**
     * 目录监听器状态
     * 0: stopped, 1: started
     */
    private int state;
    private WatchListener listener;
    /**
     * Guards listener between setListener and observer callbacks; both sides wait at most 10 ms
     * for it.
     */
    private final ReentrantLock listenerLock;

    /**
     * Private so only SingletonHolder creates the instance; state starts at 0 and rootPath at
     * null.
     */
    private DirectoryWatcher(){
        rwLock = new ReentrantReadWriteLock();
        watchedDirs = new ArrayList<String>();
        observers = new HashMap<String, DirectoryObserver>();
        // 可接受的任务队列长度为无限制
        executor = Executors.newFixedThreadPool(3);
        listenerLock = new ReentrantLock();
    }

    /**
     * 将目录加入监听列表，所有的目录监听器都未启动
     */
    private void scanDirectories(){
        // 广度优先找到所有的子目录
        File rootDir = new File(rootPath);
        // A missing root or a plain file leaves watchedDirs and observers empty.
        if(!rootDir.exists() || !rootDir.isDirectory()){
            return;
        }
        List<Future<List<String>>> futures = new ArrayList<Future<List<String>>>();
        List<String> tmpPaths = new ArrayList<String>();
        tmpPaths.add(rootPath);
        // Each pass handles one depth level: every directory of the level is recorded and listed
        // on the pool, and the children found become the next level. For example, a root holding a
        // and b, where a holds c, takes three passes: root, then a and b, then c.
        while(tmpPaths.size() > 0){
            List<String> curLayerPaths = new ArrayList<String>(tmpPaths);
            tmpPaths.clear();
            for(int i = 0; i < curLayerPaths.size(); i++){
                File curDir = new File(curLayerPaths.get(i));
                watchedDirs.add(curLayerPaths.get(i));
                Future<List<String>> future = executor.submit(new SubDirectoryScanner(curDir));
                futures.add(future);
            }
            for(Future<List<String>> f : futures){
                List<String> result = null;
                try {
                    // Each listing is awaited at most 100 ms. A timeout, a failure or a null
                    // result adds no children, so that directory's subtree is not recorded.
                    result = f.get(100L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                if(result != null){
                    tmpPaths.addAll(result);
                }
            }
            // Cleared so the next level waits only on its own futures.
            futures.clear();
        }

        // 初始化目录监听器
        for(String path: watchedDirs)
            observers.put(path, new DirectoryObserver(this, path));
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, with the thread safety of
     * class initialisation.
     */
    private static class SingletonHolder {
        private static DirectoryWatcher instance = new DirectoryWatcher();
    }

    public static DirectoryWatcher getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Does nothing if the write lock isn't won within 100 ms or the path is unchanged; a null
     * argument throws NullPointerException at the equals call.
     */
    public void setRootPath(String rootPath){
        boolean locked = false;
        try {
            if(!(locked = rwLock.writeLock().tryLock(100L, TimeUnit.MILLISECONDS))) {
                return;
            }
            if(rootPath.equals(this.rootPath)){
                return;
            }
            // Changing the root while watching throws IllegalStateException, which the catch below
            // does not take, so it reaches the caller after finally releases the lock.
            if(state != 0){
                throw new IllegalStateException("");
            }
            this.rootPath = rootPath;
            // Directories from an earlier root are dropped before the scan fills watchedDirs and
            // observers again.
            watchedDirs.clear();
            observers.clear();
            scanDirectories();
            this.state = 0;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if(locked) rwLock.writeLock().unlock();
        }
    }

    /**
     * Stops every observer under the read lock, then sets state to 0 under the write lock. The
     * read lock is released first because ReentrantReadWriteLock cannot upgrade a held read lock
     * to a write lock. It does nothing unless state is 1, and if the write lock isn't won in 100
     * ms the observers are stopped but state stays 1.
     */
    public void stopWatching2() {
        boolean success = false;
        boolean locked = false;
        try {
            if(locked = rwLock.readLock().tryLock(100L, TimeUnit.MILLISECONDS)){
                if(state == 1) {
                    for (String path : watchedDirs)
                        observers.get(path).stopWatching();
                    success = true;
                }
            }
        } catch (InterruptedException e) {
        } finally {
            if(locked) rwLock.readLock().unlock();
        }

        if(success){
            boolean writeLocked = false;
            try {
                if (writeLocked = rwLock.writeLock().tryLock(100L, TimeUnit.MILLISECONDS)) {
                    state = 0;
                }
            } catch (InterruptedException e) {

            } finally {
                if(writeLocked) rwLock.writeLock().unlock();
            }
        }
    }

    /**
     * Mirror of stopWatching2: it acts only from state 0, starts all observers under the read
     * lock, then sets state to 1 under the write lock.
     */
    public void startWatching2() {
        boolean success = false;
        boolean locked = false;
        try {
            if(locked = rwLock.readLock().tryLock(100L, TimeUnit.MILLISECONDS)){
                if(state == 0){
                    for (String path : watchedDirs)
                        observers.get(path).startWatching();
                    success = true;
                }
            }
        } catch (InterruptedException e) {
        } finally {
            if(locked) rwLock.readLock().unlock();
        }
        if(success){
            boolean writeLocked = false;
            try {
                if(writeLocked = rwLock.writeLock().tryLock(100L, TimeUnit.MILLISECONDS)) {
                    state = 1;
                }
            } catch (InterruptedException e) {

            } finally {
                if(writeLocked) rwLock.writeLock().unlock();
            }
        }
    }

    /**
     * If the lock isn't won within 10 ms the new listener is not stored; a null listener makes
     * observers skip their callbacks.
     */
    public void setListener(WatchListener listener) {
        boolean locked = false;
        try {
            if(locked = listenerLock.tryLock(10L, TimeUnit.MILLISECONDS))
                this.listener = listener;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if(locked) listenerLock.unlock();
        }
    }

    /**
     * Logs the current thread and the lock at debug level when a timed tryLock in onEvent fails.
     */
    public static void logLockFailure(Lock lock){
        Log.d(TAG, Thread.currentThread() + " video_lock " + lock.toString() + " failed");
    }

    /**
     * Watches one directory and holds its watcher only weakly, so it does not keep the watcher
     * reachable.
     */
    public static class DirectoryObserver extends FileObserver {

        private WeakReference<DirectoryWatcher> ownerRef;

        private String watchedPath;

        public DirectoryObserver(DirectoryWatcher ownerRef, String path) {
            super(path);
            this.ownerRef = new WeakReference<DirectoryWatcher>(ownerRef);
            this.watchedPath = path;
        }

        /**
         * @param event 事件类型掩码
         * @param path  相对于被监听目录的文件或目录名
         */
        @Override
        public void onEvent(int event, String path) {
            // Once the watcher has been collected, the next event stops this observer for good.
            if(ownerRef.get() == null) {
                stopWatching();
                return;
            }

            // CREATE is tested first, so a mask with both bits set is reported only as a creation.
            if((event & FileObserver.CREATE) != 0) {
                File addedFile = new File(watchedPath, path);
                // 针对创建新目录的情况，需要为新目录创建一个DirectoryObserver并启动监听
                if(addedFile.isDirectory()){
                    boolean locked = false;
                    try {
                        // New directories are registered only while state is 1. Otherwise
                        // IllegalStateException leaves onEvent and the listener below is not
                        // called.
                        if(locked = ownerRef.get().rwLock.writeLock().tryLock(100L, TimeUnit.MILLISECONDS)){
                            if(ownerRef.get().state != 1)
                                throw new IllegalStateException("");
                            String newPath = addedFile.getAbsolutePath();
                            ownerRef.get().watchedDirs.add(newPath);
                            DirectoryObserver newObserver = new DirectoryObserver(ownerRef.get(), newPath);
                            ownerRef.get().observers.put(newPath, newObserver);
                            // Started at once because watching is on; only this directory is
                            // added, not any subdirectories already inside it.
                            newObserver.startWatching();
                        } else {
                            logLockFailure(ownerRef.get().rwLock.writeLock());
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        if(locked) ownerRef.get().rwLock.writeLock().unlock();
                    }
                }
                // The listener hears about created files and directories alike.
                boolean locked = false;
                try {
                    if (locked = ownerRef.get().listenerLock.tryLock(10L, TimeUnit.MILLISECONDS)){
                        if (ownerRef.get().listener != null) {
                            ownerRef.get().listener.onFileCreated(watchedPath, path);
                        }
                    } else {
                        logLockFailure(ownerRef.get().listenerLock);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(locked) ownerRef.get().listenerLock.unlock();
                }
            } else if((event & FileObserver.CLOSE_WRITE) != 0){
                boolean locked = false;
                try {
                    if (locked = ownerRef.get().listenerLock.tryLock(10L, TimeUnit.MILLISECONDS)){
                        if (ownerRef.get().listener != null) {
                            ownerRef.get().listener.onFileWritten(watchedPath, path);
                        }
                    } else {
                        logLockFailure(ownerRef.get().listenerLock);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(locked) ownerRef.get().listenerLock.unlock();
                }
            }
        }
    }

    /**
     * Lists the direct child directories of one directory as absolute paths. It returns null when
     * listFiles does, for example when the path is not a readable directory.
     */
    public static class SubDirectoryScanner implements Callable<List<String>> {

        private final File directory;

        public SubDirectoryScanner(File directory) {
            this.directory = directory;
        }

        @Override
        public List<String> call() throws Exception {
            File[] files = directory.listFiles();
            if(files != null) {
                List<String> dirPaths = new ArrayList<String>();
                for (File f : files)
                    if (f.isDirectory()) dirPaths.add(f.getAbsolutePath());
                return dirPaths;
            } else {
                return null;
            }
        }
    }
}
