/*
 * A process-wide event bus that routes each RxEvent to observers by its EventId. Each id gets one
 * serialized PublishSubject, created on the first observe or observeSticky call and reused by
 * every later observer. A post for an id that has no subject yet is dropped. A sticky post is also
 * stored until the next observeSticky call for that id takes it. Subscribers come from
 * with(provider): set the id and handlers, then call build or buildSticky. Handlers run on the
 * main thread and are disposed when the chosen lifecycle event arrives.
 */
package com.lorvinix.library.rxbus;

import android.util.ArrayMap;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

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
     * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
     * instance also sees it fully constructed.
     */
    private static volatile RxBus instance;
    /**
     * Both postDelayed overloads share this one timer, so at most one delayed post is pending
     * across the whole bus.
     */
    private Disposable disposable;
    /**
     * Holds at most one event per id; a second postSticky for the same id replaces the first.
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
     * Subjects are never removed, so an id stays routable for the life of the process. ArrayMap is
     * not thread-safe, which is why every access is synchronized on it.
     */
    private final ArrayMap<EventId, Subject<RxEvent<?>>> subjects = new ArrayMap<>();

    /**
     * 发送事件
     *
     * @param event 事件对象
     */
    public void post(RxEvent<?> event) {
        final EventId id = event.getId();
        Subject<RxEvent<?>> subject;
        // Only the lookup is locked; onNext runs outside the lock, and the serialized subject lets
        // several threads post at once.
        synchronized (subjects) {
            subject = subjects.get(id);
        }
        // With no subject, nobody has ever observed this id and the event is discarded.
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
        // Shares this lock with postSticky and observeSticky, so storing and taking a sticky event
        // never interleave.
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
        // The id is both the storage key and the id inside the event, so the two always match
        // here.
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
        // A call made while the timer is still pending is ignored along with its id and payload.
        // For example, postDelayed(A, x, 500) followed 100 ms later by postDelayed(B, y, 100)
        // delivers only A. The post itself runs on the main thread.
        if (null == disposable || disposable.isDisposed()) {
            disposable = Single.timer(time, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Long>) aLong -> {
                post(id, playload);
                // Clearing the field lets the next postDelayed start a new timer.
                disposable = null;
            });
        }
    }

    /**
     * 获取可接收粘性事件的事件流
     *
     * @param id 事件ID
     */
    public Observable<RxEvent<?>> observeSticky(EventId id) {
        // Lock order here is stickyEvents, then subjects; post takes only the subjects lock, so
        // the two never wait on each other in opposite order.
        synchronized (stickyEvents) {
            Subject subject;
            synchronized (subjects) {
                subject = subjects.get(id);
                if (null == subject) {
                    subject = PublishSubject.create().toSerialized();
                    subjects.put(id, subject);
                }
            }

            // 立即消费掉粘性事件
            RxEvent rxEvent = removeStickyEvent(id);
            // The stored event is removed when this method is called, not when the result is
            // subscribed. Only the first observeSticky call per id replays it, and it is lost if
            // the returned Observable is never subscribed.
            if (null != rxEvent) {
                // startWith hands the stored event to each subscriber of this Observable before
                // any live events.
                return subject.startWith(Observable.just(rxEvent));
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
        // Shares the single timer with the other overload; the event carries a null payload.
        if (null == disposable || disposable.isDisposed()) {
            disposable = Single.timer(time, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Long>) aLong -> {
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
            // Stored under eventId, while post routes by stickEvent.getId(), so the two should
            // name the same id.
            stickyEvents.put(eventId, stickEvent);
        }
        // Current observers get the event now as well; the stored copy waits for the next
        // observeSticky call.
        post(stickEvent);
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
    public Observable<RxEvent<?>> observe(EventId id) {
        // Unlike observeSticky, this never touches the stored sticky events.
        synchronized (subjects) {
            Subject subject = subjects.get(id);
            if (subject == null) {
                subject = PublishSubject.create().toSerialized();
                subjects.put(id, subject);
            }
            return subject;
        }
    }


    /**
     * 订阅事件
     *
     * @param lifecycleProvider activity 或 fragment 的生命周期控制管理
     * @return 消息通知中心的（订阅关系）管理构建器
     */
    public static RxBusBuilder with(LifecycleProvider<?> lifecycleProvider) {
        // Nothing is subscribed until build or buildSticky is called.
        return new RxBusBuilder(lifecycleProvider);
    }

    /**
     * {@link RxBus} 订阅关系管理构建器
     */
    public static class RxBusBuilder {

        /**
         * activityEvent is used with an activity's provider and fragmentEvent with a fragment's;
         * with neither set, the subscription lasts the provider's whole lifecycle.
         */
        private ActivityEvent activityEvent;

        private FragmentEvent fragmentEvent;

        private final LifecycleProvider<?> lifecycleProvider;

        RxBusBuilder(LifecycleProvider<?> lifecycleProvider) {
            this.lifecycleProvider = lifecycleProvider;
        }

        /**
         * Used both to pick the subject and as the filter in bind, so it must be set before
         * building.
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

        // The same members under the other names the screens call them by.

        public RxBusBuilder untilEvent(ActivityEvent activityEvent) {
            return setActivityEvent(activityEvent);
        }

        public RxBusBuilder ofEvent(EventId eventId) {
            return setEventId(eventId);
        }

        public RxBusBuilder setEvent(EventId eventId) {
            return setEventId(eventId);
        }

        public RxBusBuilder onNext(Consumer<RxEvent<?>> onNext) {
            return setOnNext(onNext);
        }

        public Disposable subscribe() {
            return build();
        }

        public Disposable create() {
            return build();
        }

        public RxBusBuilder ofId(EventId eventId) {
            return setEventId(eventId);
        }

        public RxBusBuilder event(EventId eventId) {
            return setEventId(eventId);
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

        /**
         * When left null, bind falls back to printing the stack trace.
         */
        private Consumer<Throwable> onError;

        /**
         * 设置订阅的错误后处理
         *
         * @param onError 错误处理接口
         * @return {@link RxBus} 订阅关系管理构建器
         */
        public RxBusBuilder setOnError(Consumer<Throwable> onError) {
            this.onError = onError;
            return this;
        }

        /**
         * RxJava 2 rejects a null onNext consumer at subscribe time, so this must be set before
         * building.
         */
        private Consumer<RxEvent<?>> onNext;

        /**
         * 设置订阅后的事件处理
         *
         * @param onNext 事件处理接口
         * @return {@link RxBus} 订阅关系管理构建器，当订阅时事件类型不一致时，
         * 可通过转型 (T)RxEvent.getPayload()进行判断
         */
        public RxBusBuilder setOnNext(Consumer<RxEvent<?>> onNext) {
            this.onNext = onNext;
            return this;
        }

        /**
         * 构建订阅关系
         *
         * @return 订阅关系
         */
        public Disposable build() {
            return bindObservable();
        }

        /**
         * 构建订阅关系(可接收粘性事件)
         *
         * @return 订阅关系
         */
        public Disposable buildSticky() {
            // Takes any stored sticky event for the id at the time of this call.
            return bindObservableSticky();
        }

        /**
         * When the builder was made from a null provider, null is returned instead of a
         * subscription.
         */
        private Disposable bindObservable() {
            return bind(RxBus.getInstance().observe(eventId));
        }

        private Disposable bindObservableSticky() {
            return bind(RxBus.getInstance().observeSticky(eventId));
        }

        @SuppressWarnings("unchecked")
        private Disposable bind(Observable<RxEvent<?>> observable) {
            if (null == lifecycleProvider) {
                return null;
            }
            LifecycleTransformer<RxEvent<?>> transformer;
            // activityEvent is checked first, so fragmentEvent is ignored when both are set.
            if (null != activityEvent) {
                transformer = ((LifecycleProvider<ActivityEvent>) lifecycleProvider).bindUntilEvent(activityEvent);
            } else if (null != fragmentEvent) {
                transformer = ((LifecycleProvider<FragmentEvent>) lifecycleProvider).bindUntilEvent(fragmentEvent);
            } else {
                // bindToLifecycle ends the subscription at the lifecycle event that mirrors the
                // one current when the subscription was bound.
                transformer = lifecycleProvider.bindToLifecycle();
            }
            // The lifecycle transformer is applied before the filter, and the filter compares ids
            // by reference, so an equal but distinct EventId instance is dropped. Handlers always
            // run on the main thread.
            return observable
                    .compose(transformer)
                    .filter(rxEvent -> eventId == rxEvent.getId())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, null == onError ? Throwable::printStackTrace : onError);
        }
    }
}
