/*
 * Owns the app's ObjectBox stores: one public store named SodaPublicBoxStore and one store per
 * user, named by the current uid. Stores are opened on demand and kept in boxStores by name. On
 * login or logout, the current user's store is opened if needed and handed to every registered
 * ObjectBoxInitializer. Most methods synchronize on the service, while the listener list has its
 * own lock, used by registerInitializer and by the notify loop.
 */
package com.bi.minivideo.objectbox;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.baseapi.service.objectbox.ObjectBoxInitializer;
import com.bi.baseapi.user.LoginStateType;
import com.bi.baseapi.user.UserLoginState;
import com.bi.minivideo.main.ObjectBoxStoreFactory;
import com.bytedance.bdtracker.AppContextHolder;
import com.bytedance.bdtracker.EventBus;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.AppHelperUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class ObjectBoxServiceImpl extends IObjectBoxService {
    /**
     * Maps a store name to its open store; entries are added only by buildBoxStore and removed
     * only by stop.
     */
    Map<String, BoxStore> boxStores = new HashMap();
    List<ObjectBoxInitializer> listeners = new ArrayList();

    /**
     * Only the first call builds the public store; later calls find its name in boxStores and just
     * log.
     */
    private synchronized void createPublishBoxStore(@NonNull Context context) {
        KLog.info("ObjectBox", "newPublishBoxStore begin");
        if (this.boxStores.containsKey("SodaPublicBoxStore")) {
            KLog.info("ObjectBox", "newPublishBoxStore already exists");
        } else {
            BoxStore ret = this.buildBoxStore(context, "SodaPublicBoxStore");
            int hasStore = ret != null ? 1 : 0;
            KLog.info("ObjectBox", "newPublishBoxStore end ret=" + hasStore);
        }

    }

    public synchronized void init(@NonNull Context context) {
        // Stores are opened only in the main process; any other process returns without
        // registering.
        if (!AppHelperUtils.isMainProcess(context)) {
            KLog.info("ObjectBox", "start not mainProcess");
        } else if (1 == this.getStatus()) {
            KLog.info("ObjectBox", "start already");
        } else {
            EventBus.Companion.register(this);
            this.createPublishBoxStore(context);
            // A null message skips the login filter, so this opens the current user's store and
            // notifies the listeners at startup.
            this.onLoginStateChange((UserLoginState)null);
            KLog.info("ObjectBox", "start end");
            super.init(context);
        }
    }

    public synchronized String getDbName() {
        // The uid becomes its decimal text, so a uid of 1001 gives the store name "1001".
        long name = AppContextHolder.getUid();
        KLog.info("ObjectBox", "getOwnerName name=" + name);
        return String.valueOf(name);
    }

    @MessageBinding
    public synchronized void onLoginStateChange(@Nullable UserLoginState message) {
        if (message != null) {
            // Only NotLogin and Logined pass; any other login state leaves the stores and
            // listeners unchanged.
            if (message.loginState != LoginStateType.NotLogin && message.loginState != LoginStateType.Logined) {
                KLog.info("ObjectBox", "LoginState Changed Ingore " + message);
                return;
            }
        }

        Context context = BasicConfig.getInstance().getAppContext();
        if (!AppHelperUtils.isMainProcess(context)) {
            KLog.info("ObjectBox", "onLoginStateChange not MainProcess");
        } else {
            String owner = this.getDbName();
            KLog.info("ObjectBox", "onLoginStateChange owner=" + owner);
            BoxStore boxStore = this.boxStores.get(owner);
            if (boxStore == null) {
                boxStore = this.buildBoxStore(context, owner);
                if (boxStore == null) {
                    KLog.error("ObjectBox", "onLoginStateChange buildBoxStore error");
                    return;
                }
            }

            // Listeners run while both this service and the list are locked, so an initializer
            // that blocks holds up every other synchronized call.
            synchronized(this.listeners) {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    ObjectBoxInitializer listener = (ObjectBoxInitializer)iterator.next();
                    listener.initialize(boxStore, owner);
                }

            }
        }
    }

    public synchronized void stop() {
        super.stop();
        EventBus.Companion.removeObserver(this);
        KLog.info("ObjectBox", "stop " + this.boxStores);
        // Each store releases its thread resources before it closes, and the map is then cleared
        // so that a later start reopens the current user's store.
        Iterator iterator = this.boxStores.values().iterator();

        while(iterator.hasNext()) {
            BoxStore s = (BoxStore)iterator.next();
            s.closeThreadResources();
            s.close();
        }

        this.boxStores.clear();
    }

    @NotNull
    private BoxStore buildBoxStore(Context context, String owner) {
        KLog.info("ObjectBox", "buildBoxStore begin name:" + owner);
        BoxStore boxStore = null;

        try {
            boxStore = ObjectBoxStoreFactory.createBoxStore().name(owner).androidContext(context.getApplicationContext()).build();
            this.boxStores.put(owner, boxStore);
            return boxStore;
        } catch (Exception e) {
            // When a store fails to build, its files are deleted so the next attempt starts from
            // an empty store, and null is returned without the map being updated.
            KLog.info("ObjectBox", "buildBoxStore error，name=%s", e, new Object[]{owner});

            try {
                BoxStore.deleteAllFiles(context, owner);
            } catch (IllegalStateException deleteError) {
                KLog.error("ObjectBox", "buildBoxStore deleteAllFiles error", (Throwable)deleteError, new Object[0]);
            }

            return boxStore;
        }
    }

    public synchronized void start() {
        super.start();
        // Opens the current user's store only when it is missing, which also notifies the
        // listeners again.
        if (this.boxStores.isEmpty() || !this.boxStores.containsKey(this.getDbName())) {
            this.onLoginStateChange((UserLoginState)null);
        }

    }

    public void registerInitializer(ObjectBoxInitializer initializer) {
        synchronized(this.listeners) {
            this.listeners.add(initializer);
        }
    }

    public synchronized <T> Box<T> getBox(Class<T> znCls) throws RuntimeException {
        // start runs first, so asking for a box can open the current user's store as a side
        // effect.
        this.start();
        // When getStatus() returns 2 after start, the call throws a DbException.
        if (this.getStatus() == 2) {
            throw new DbException("getPublicBox Service is not start.");
        } else {
            BoxStore boxStore = this.boxStores.get("SodaPublicBoxStore");
            if (boxStore == null) {
                boxStore = this.buildBoxStore(BasicConfig.getInstance().getAppContext(), "SodaPublicBoxStore");
                if (boxStore == null) {
                    throw new DbException("getPublicBox BoxStore is not available.");
                }
            }

            return boxStore.boxFor(znCls);
        }
    }

    public synchronized <T> Box<T> getBox(String owner, Class<T> znCls) throws RuntimeException {
        this.start();
        if (this.getStatus() == 2) {
            throw new DbException("getBoxBy Service is not start." + owner);
        } else {
            if (!this.boxStores.containsKey(owner)) {
                try {
                    BoxStore e = this.buildBoxStore(BasicConfig.getInstance().getAppContext(), owner);
                    // If buildBoxStore returned null, boxFor fails here, and the Throwable catch
                    // turns that failure into a DbException naming the owner.
                    return e.boxFor(znCls);
                } catch (Throwable error) {
                    throw new DbException("getBoxBy BoxStore is not available." + owner, error);
                }
            } else {
                KLog.info("ObjectBox", "getBoxBy owner=" + owner);
                return this.boxStores.get(owner).boxFor(znCls);
            }
        }
    }
}
