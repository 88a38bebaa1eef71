#!/usr/bin/env bash
# Starts or stops the Redis servers that the tests and the example use, all on 127.0.0.1:
# a cluster of three masters on 7000-7002, a master on 6380 and a sentinel on 26380 that
# watches it as "mymaster". Their files live under $REDIS_LOCAL_DIR (default /tmp/bimdb-redis).
set -eu
dir=${REDIS_LOCAL_DIR:-/tmp/bimdb-redis}
ports="7000 7001 7002 6380 26380"

wait_for() {
    for _ in $(seq 1 100); do
        if eval "$1" >/dev/null 2>&1; then return 0; fi
        sleep 0.1
    done
    echo "redis-local: timed out waiting for: $1" >&2
    exit 1
}

stop() {
    for port in $ports; do
        redis-cli -h 127.0.0.1 -p "$port" shutdown nosave >/dev/null 2>&1 || true
    done
}

case "${1:-}" in
start)
    stop
    rm -rf "$dir"
    for port in $ports; do
        mkdir -p "$dir/$port"
        opts=(--port "$port" --bind 127.0.0.1 --dir "$dir/$port" --daemonize yes --save "" --appendonly no
              --logfile "$dir/$port/redis.log" --pidfile "$dir/$port/redis.pid")
        case "$port" in
        70*) redis-server "${opts[@]}" --cluster-enabled yes --cluster-config-file nodes.conf ;;
        6380) redis-server "${opts[@]}" ;;
        26380)
            # a sentinel rewrites its own config file, so it gets one of its own
            echo "sentinel monitor mymaster 127.0.0.1 6380 1" > "$dir/$port/sentinel.conf"
            redis-server "$dir/$port/sentinel.conf" --sentinel "${opts[@]}" ;;
        esac
        wait_for "redis-cli -h 127.0.0.1 -p $port ping | grep -q PONG"
    done
    redis-cli --cluster create 127.0.0.1:7000 127.0.0.1:7001 127.0.0.1:7002 \
        --cluster-replicas 0 --cluster-yes >/dev/null
    for port in 7000 7001 7002; do
        wait_for "redis-cli -h 127.0.0.1 -p $port cluster info | grep -q cluster_state:ok"
    done
    wait_for "redis-cli -h 127.0.0.1 -p 26380 sentinel get-master-addr-by-name mymaster | grep -q 127.0.0.1"
    echo "redis-local: cluster on 7000-7002, master on 6380, sentinel on 26380 (mymaster)"
    ;;
stop)
    stop
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
