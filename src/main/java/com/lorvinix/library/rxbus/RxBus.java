package com.lorvinix.library.rxbus;

import android.util.ArrayMap;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import g3.t.a.f.g.d;

import io.reactivex.a1.e;
import io.reactivex.a1.i;
import io.reactivex.i0;
import io.reactivex.r0.c;
import io.reactivex.u0.g;
import io.reactivex.z;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 观察者/订阅者模式消息通知中心
 * 1.统一事件订阅管理
 * 2.订阅时可选择设置使用者的生命周期,在生命周期结束时解除订阅,避免内存泄漏
 * 3.分发事件使用必须确定事件Id类型,相关订阅也会收到订阅
 * 4.粘性事件在订阅时进行回调
 */

public final class RxBus {

    private static final String TAG = RxBus.class.getSimpleName();
    /**
     * volatile is required for the double-checked locking below. Without it, another thread could
     * see a non-null instance whose fields are not yet written.
     */
    private static volatile RxBus instance;
    /**
     * One handle is shared by both postDelayed overloads. While a delayed post is pending, any
     * further postDelayed call is dropped rather than queued, even for a different id.
     */
    private c disposable;
    /**
     * Only the latest sticky event per id is kept, because put replaces the earlier entry.
     */
    private final Map<EventId, RxEvent<?>> stickyEvents = new ConcurrentHashMap<>();

    private RxBus() {
    }

    /**
     * 获取单例
     *
     * @return 订阅关系管理对象
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * A subject is added on the first observe or observeSticky for an id, and no method here
     * removes it.
     */
    private final ArrayMap<EventId, i<RxEvent<?>>> subjects = new ArrayMap<>();

    /**
     * 发送事件
     *
     * @param event 事件对象
     */
    public void post(RxEvent<?> event) {
        // If nobody has observed this id yet, there is no subject and the event is dropped. post
        // stores nothing, so later subscribers never see it; use postSticky for that.
        final EventId id = event.getId();
        i<RxEvent<?>> subject = subjects.get(id);
        if (null != subject) {
            subject.onNext(event);
        }
    }

    /**
     * 获取并移除粘性事件
     *
     * @param id 事件ID
     */
    public RxEvent<?> removeStickyEvent(EventId id) {
        // Returns null when no sticky event is stored for the id.
        synchronized (stickyEvents) {
            return stickyEvents.remove(id);
        }
    }

    /**
     * 发送无对象事件
     *
     * @param id 事件ID
     */
    public void postEmpty(EventId id) {
        post(RxEvent.of(id));
    }

    /**
     * 发送无对象粘性事件
     *
     * @param id 事件ID
     */
    public void postStickyEmpty(EventId id) {
        postSticky(id, RxEvent.of(id));
    }

    /**
     * 发送事件
     *
     * @param id      事件ID
     * @param payload 事件对象
     */
    public void post(EventId id, Object payload) {
        post(RxEvent.of(id, payload));
    }

    /**
     * 发送延时事件
     *
     * @param id       事件ID
     * @param playload 事件对象
     * @param time     延时时间(毫秒)
     */
    public void postDelayed(final EventId id, final Object playload, int time) {
        if (null == disposable || disposable.isDisposed()) {
            // The callback clears disposable after posting, so the next postDelayed call can
            // schedule again.
            disposable = i0.d(time, TimeUnit.MILLISECONDS).a(io.reactivex.q0.e.a.a()).e((g<Long>) aLong -> {
                post(id, playload);
                disposable = null;
            });
        }
    }

    /**
     * 获取可接收粘性事件的事件流
     *
     * @param id 事件ID
     */
    public z<RxEvent<?>> observeSticky(EventId id) {
        synchronized (stickyEvents) {
            // The subject is created and the sticky event taken under the same lock postSticky
            // uses to store one. Calling removeStickyEvent inside this block is fine because
            // synchronized is reentrant.
            i subject = subjects.get(id);
            if (null == subject) {
                subject = e.U().T();
                subjects.put(id, subject);
            }

            // 立即消费掉粘性事件
            RxEvent rxEvent = removeStickyEvent(id);
            if (null != rxEvent) {
                return subject.e(z.l(rxEvent));
            } else {
                return subject;
            }
        }
    }

    /**
     * 发送无对象延时事件
     *
     * @param id   事件ID
     * @param time 延时时间(毫秒)
     */
    public void postDelayed(final EventId id, int time) {
        if (null == disposable || disposable.isDisposed()) {
            disposable = i0.d(time, TimeUnit.MILLISECONDS).a(io.reactivex.q0.e.a.a()).e((g<Long>) aLong -> {
                post(id, null);
                disposable = null;
            });
        }
    }

    /**
     * 发送粘性事件
     *
     * @param eventId    事件ID
     * @param stickEvent 事件发送对象，推荐使用 {@link RxEvent#of(EventId, Object)}
     */
    public void postSticky(EventId eventId, RxEvent<?> stickEvent) {
        synchronized (stickyEvents) {
            // The event is stored before posting, so an observeSticky call that arrives after this
            // lock is released can still find it.
            stickyEvents.put(eventId, stickEvent);
        }
        post(eventId, stickEvent);
    }

    /**
     * 清空所有粘性事件
     */
    public void clearStickyEvents() {
        synchronized (stickyEvents) {
            stickyEvents.clear();
        }
    }

    /**
     * @param id 事件ID
     * @return 事件流
     */
    public z<RxEvent<?>> observe(EventId id) {
        // Unlike observeSticky, this never looks at stored sticky events.
        i subject = subjects.get(id);
        if (subject == null) {
            subject = e.U().T();
            subjects.put(id, subject);
        }
        return subject;
    }


    /**
     * 订阅事件
     *
     * @param activityProvider activity生命周期控制管理
     * @return 消息通知中心的（订阅关系）管理构建器
     */
    public static RxBusBuilder with(g3.t.a.f.c activityProvider) {
        return new RxBusBuilder(activityProvider);
    }

    /**
     * 订阅事件
     *
     * @param activityLifecycle activity生命周期控制管理
     * @return 消息通知中心的（订阅关系）管理构建器
     */
    public static RxBusBuilder with(g3.t.a.f.g.a activityLifecycle) {
        return new RxBusBuilder(activityLifecycle);
    }

    /**
     * 订阅事件
     *
     * @param fragmentProvider fragment生命周期控制管理
     * @return 消息通知中心的（订阅关系）管理构建器
     */
    public static RxBusBuilder with(g3.t.a.f.d fragmentProvider) {
        return new RxBusBuilder(fragmentProvider);
    }

    /**
     * 订阅事件
     *
     * @param fragmentLifecycle fragment生命周期控制管理
     * @return 消息通知中心的（订阅关系）管理构建器
     */
    public static RxBusBuilder with(d fragmentLifecycle) {
        return new RxBusBuilder(fragmentLifecycle);
    }

    /**
     * {@link RxBus} 订阅关系管理构建器
     */
    public static class RxBusBuilder {

        /**
         * Exactly one of the four lifecycle sources is set, by whichever constructor ran.
         * activityEvent is used only with the activity sources and fragmentEvent only with the
         * fragment sources.
         */
        private ActivityEvent activityEvent;

        private FragmentEvent fragmentEvent;

        private g3.t.a.f.c activityProvider;

        private g3.t.a.f.d fragmentProvider;

        RxBusBuilder(g3.t.a.f.d fragmentProvider) {
            this.fragmentProvider = fragmentProvider;
        }

        private g3.t.a.f.g.a activityLifecycle;

        private d fragmentLifecycle;

        RxBusBuilder(d fragmentLifecycle) {
            this.fragmentLifecycle = fragmentLifecycle;
        }

        RxBusBuilder(g3.t.a.f.g.a activityLifecycle) {
            this.activityLifecycle = activityLifecycle;
        }

        RxBusBuilder(g3.t.a.f.c activityProvider) {
            this.activityProvider = activityProvider;
        }

        /**
         * eventId chooses the subject and is also compared with == in the filter. An EventId that
         * is equal but a different object will not match.
         */
        private EventId eventId;

        /**
         * 设置订阅的事件关联Id
         *
         * @param eventId 事件Id {@link EventId}
         * @return {@link RxBus} 订阅关系管理构建器
         */
        public RxBusBuilder setEventId(EventId eventId) {
            this.eventId = eventId;
            return this;
        }

        /**
         * 设置订阅的使用者生命周期事件
         *
         * @param activityEvent {@link ActivityEvent#PAUSE}
         * @return {@link RxBus} 订阅关系管理构建器
         */
        public RxBusBuilder setActivityEvent(ActivityEvent activityEvent) {
            this.activityEvent = activityEvent;
            return this;
        }

        /**
         * 设置订阅的使用者生命周期事件
         *
         * @param fragmentEvent {@link FragmentEvent#PAUSE}
         * @return {@link RxBus} 订阅关系管理构建器
         */
        public RxBusBuilder setFragmentEvent(FragmentEvent fragmentEvent) {
            this.fragmentEvent = fragmentEvent;
            return this;
        }

        private g<Throwable> onError;

        /**
         * 设置订阅的错误后处理
         *
         * @param onError 错误处理接口
         * @return {@link RxBus} 订阅关系管理构建器
         */
        public RxBusBuilder setOnError(g<Throwable> onError) {
            this.onError = onError;
            return this;
        }

        private g<RxEvent<?>> onNext;

        /**
         * 设置订阅后的事件处理
         *
         * @param onNext 事件处理接口
         * @return {@link RxBus} 订阅关系管理构建器，当订阅时事件类型不一致时，
         * 可通过转型 (T)RxEvent.getPayload()进行判断
         */
        public RxBusBuilder setOnNext(g<RxEvent<?>> onNext) {
            this.onNext = onNext;
            return this;
        }

        /**
         * 构建订阅关系
         *
         * @return 订阅关系
         */
        public c build() {
            return bindObservable();
        }

        /**
         * 构建订阅关系(可接收粘性事件)
         *
         * @return 订阅关系
         */
        public c buildSticky() {
            return bindObservableSticky();
        }

        /**
         * The sources are checked in a fixed order. When the builder was made from a null source,
         * none matches and null is returned instead of a subscription.
         */
        private c bindObservable() {
            // 绑定 activity 生命周期
            if (null != activityLifecycle) {
                // Leaving onError unset falls back to printing the stack trace.
                return RxBus.getInstance().observe(eventId)
                        .a(null == activityEvent ?
                                activityLifecycle.d() :
                                activityLifecycle.b(activityEvent))
                        .c(rxEvent -> eventId == rxEvent.getId())
                        .c(io.reactivex.z0.b.a())
                        .a(io.reactivex.q0.e.a.a())
                        .b(onNext, null == onError ? Throwable::printStackTrace : onError);
            }
            // 绑定 activity 生命周期
            if (null != activityProvider) {
                return RxBus.getInstance().observe(eventId)
                        .a(null == activityEvent ?
                                activityProvider.d() :
                                activityProvider.b(activityEvent))
                        .c(rxEvent -> eventId == rxEvent.getId())
                        .c(io.reactivex.z0.b.a())
                        .a(io.reactivex.q0.e.a.a())
                        .b(onNext, null == onError ? Throwable::printStackTrace : onError);
            }

            // 绑定 fragment 生命周期
            if (null != fragmentLifecycle) {
                return RxBus.getInstance().observe(eventId)
                        .a(null != fragmentEvent ?
                                fragmentLifecycle.b(fragmentEvent) :
                                fragmentLifecycle.d())
                        .c(rxEvent -> eventId == rxEvent.getId())
                        .c(io.reactivex.z0.b.a())
                        .a(io.reactivex.q0.e.a.a())
                        .b(onNext, null == onError ? Throwable::printStackTrace : onError);
            }

            // 绑定 fragment 生命周期
            if (null != fragmentProvider) {
                return RxBus.getInstance().observe(eventId)
                        .a(null != fragmentEvent ?
                                fragmentProvider.b(fragmentEvent) :
                                fragmentProvider.d())
                        .c(rxEvent -> eventId == rxEvent.getId())
                        .c(io.reactivex.z0.b.a())
                        .a(io.reactivex.q0.e.a.a())
                        .b(onNext, null == onError ? Throwable::printStackTrace : onError);
            }

            return null;
        }

        /**
         * Same chain as bindObservable, but through observeSticky. So the first sticky
         * subscription for an id consumes the stored event.
         */
        private c bindObservableSticky() {
            // 绑定 activity 生命周期
            if (null != activityLifecycle) {
                return RxBus.getInstance().observeSticky(eventId)
                        .a(null == activityEvent ?
                                activityLifecycle.d() :
                                activityLifecycle.b(activityEvent))
                        .c(rxEvent -> eventId == rxEvent.getId())
                        .c(io.reactivex.z0.b.a())
                        .a(io.reactivex.q0.e.a.a())
                        .b(onNext, null == onError ? Throwable::printStackTrace : onError);
            }
            // 绑定 activity 生命周期
            if (null != activityProvider) {
                return RxBus.getInstance().observeSticky(eventId)
                        .a(null == activityEvent ?
                                activityProvider.d() :
                                activityProvider.b(activityEvent))
                        .c(rxEvent -> eventId == rxEvent.getId())
                        .c(io.reactivex.z0.b.a())
                        .a(io.reactivex.q0.e.a.a())
                        .b(onNext, null == onError ? Throwable::printStackTrace : onError);
            }

            // 绑定 fragment 生命周期
            if (null != fragmentLifecycle) {
                return RxBus.getInstance().observeSticky(eventId)
                        .a(null != fragmentEvent ?
                                fragmentLifecycle.b(fragmentEvent) :
                                fragmentLifecycle.d())
                        .c(rxEvent -> eventId == rxEvent.getId())
                        .c(io.reactivex.z0.b.a())
                        .a(io.reactivex.q0.e.a.a())
                        .b(onNext, null == onError ? Throwable::printStackTrace : onError);
            }

            // 绑定 fragment 生命周期
            if (null != fragmentProvider) {
                return RxBus.getInstance().observeSticky(eventId)
                        .a(null != fragmentEvent ?
                                fragmentProvider.b(fragmentEvent) :
                                fragmentProvider.d())
                        .c(rxEvent -> eventId == rxEvent.getId())
                        .c(io.reactivex.z0.b.a())
                        .a(io.reactivex.q0.e.a.a())
                        .b(onNext, null == onError ? Throwable::printStackTrace : onError);
            }

            return null;
        }
    }
}
