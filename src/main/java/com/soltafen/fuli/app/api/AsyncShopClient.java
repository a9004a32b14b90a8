/*
 * Wraps ShopClient so that its callback-driven operations run off the calling thread. Each
 * override hands a BackgroundExecutor task to the executor and returns at once. The task then
 * calls the matching ShopClient method, so results reach itemCallback (or, for postCartSum, the
 * EventBus) on that background thread. Instances come only from create, which runs
 * initDependencies to fill the inherited services, error handlers and store before any call.
 * Methods that return a value, such as login, isLoggedIn and getCartKey, are not overridden and
 * still run on the caller's thread.
 */
package com.soltafen.fuli.app.api;

import android.content.Context;

import com.soltafen.fuli.app.api2.HomeFrameworkServiceImpl;
import com.soltafen.fuli.app.api2.HomeModuleServiceImpl;
import com.soltafen.fuli.app.api2.LoanSignServiceImpl;
import com.soltafen.fuli.app.api2.OpenApiClient;
import com.soltafen.fuli.app.api2.SysDateClient;
import com.soltafen.fuli.app.api2.UpdateInfoClient;
import com.soltafen.fuli.app.entities.Product;
import com.soltafen.fuli.app.external.http.RestErrorLoggerImpl;

import org.androidannotations.api.BackgroundExecutor;

// Runs the calls of ShopClient on a background thread.
public final class AsyncShopClient extends ShopClient {

    /**
     * The context handed to create; every service and helper built in initDependencies receives
     * this same object, and it is also copied into the inherited context field.
     */
    private Context appContext;

    /**
     * Private so that construction goes through create; initDependencies runs inside the
     * constructor, so the object is fully wired before create returns it.
     */
    private AsyncShopClient(Context context) {
        appContext = context;
        initDependencies();
    }

    /**
     * Each call builds a new client with its own service objects; only the store, taken from
     * ObjectCache.getInstance in initStore, may be shared between instances.
     */
    public static AsyncShopClient create(Context context) {
        return new AsyncShopClient(context);
    }

    /**
     * All inherited fields are assigned here before setRestErrorHandlers and initStore run.
     */
    private void initDependencies() {
        this.request = RestErrorLoggerImpl.create(appContext);
        this.context = appContext;

        // The ShopClient operations overridden below reach the server only through apiService; the
        // other services are assigned for the base class.
        this.apiService = new OpenApiClient(appContext);
        this.sysDateService = new SysDateClient(appContext);
        this.updateInfoService = new UpdateInfoClient(appContext);

        this.homeFrameworkService = new HomeFrameworkServiceImpl(appContext);
        this.homeModuleService = new HomeModuleServiceImpl(appContext);
        this.loanSignService = new LoanSignServiceImpl(appContext);

        setRestErrorHandlers();
        // initStore must run before fetchVarcode, login or isLoggedIn, which read or write store;
        // placing it last is enough because no operation can be called until the constructor
        // returns.
        initStore();
    }

    @Override
    public void fetchUserInfo() {
        // The task captures only this client and the arguments; execute returns to the caller
        // immediately, so completion can only be observed through itemCallback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call is required: a plain fetchUserInfo() here would
                    // reach this override again and queue another task without end.
                    AsyncShopClient.super.fetchUserInfo();
                } catch (final Throwable e) {
                    // ShopClient's overridden methods catch Exception themselves, so this mostly
                    // sees Errors; forwarding them to the default handler keeps such failures from
                    // vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchVarcode() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // A login should wait for the 20012 callback, because the task stores the new
                    // CheckCode only when it runs; an earlier login reads the previous code or
                    // none.
                    AsyncShopClient.super.fetchVarcode();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendVarcode(final String phone) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncShopClient.super.sendVarcode(phone);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void register(final String password, final String mobile, final String varcode, final String inviteCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncShopClient.super.register(password, mobile, varcode, inviteCode);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void changePassword(final String password, final String mobile, final String varcode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncShopClient.super.changePassword(password, mobile, varcode);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void logout() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Even with no itemCallback set, the task runs and the server logout is still
                    // requested, since ShopClient checks the callback only after the request.
                    AsyncShopClient.super.logout();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadUserArea(final String defaultArea) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncShopClient.super.loadUserArea(defaultArea);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setUserArea(final String area) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // setUserArea reports nothing back, so a loadUserArea task or a synchronous
                    // getUserArea issued right after may not yet see the new area.
                    AsyncShopClient.super.setUserArea(area);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void addFavorite(final String productId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncShopClient.super.addFavorite(productId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void removeFavorite(final String productId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncShopClient.super.removeFavorite(productId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void queryFavorite(final String productId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncShopClient.super.queryFavorite(productId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void addToCart(final String productId, final String areaCode, final int qty) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncShopClient.super.addToCart(productId, areaCode, qty);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void addProductToCart(final Product product, final String areaCode, final int qty) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // product is read only when the task runs, so any change the caller makes to
                    // it before then is what gets sent.
                    AsyncShopClient.super.addProductToCart(product, areaCode, qty);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void postCartSum() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // postCartSum answers through an EventBus event rather than itemCallback, and
                    // that event is posted from this background thread.
                    AsyncShopClient.super.postCartSum();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateCartProduct(final Product product, final String areaCode, final int qty) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AsyncShopClient.super.updateCartProduct(product, areaCode, qty);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
