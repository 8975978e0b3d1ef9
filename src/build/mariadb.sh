#!/usr/bin/env bash
# Starts (start) or stops (stop) a MariaDB server on 127.0.0.1:3306 with its data under target/mariadb,
# with the database `tpv` and user root without password, as the app's local defaults expect.
set -eu
cd "$(dirname "$0")/../.."
D=$PWD/target/mariadb
case "${1:-start}" in
start)
  if [ -S "$D/mysqld.sock" ] && mariadb --no-defaults -S "$D/mysqld.sock" -uroot -e 'SELECT 1' >/dev/null 2>&1; then exit 0; fi
  mkdir -p "$D"
  [ -d "$D/data/mysql" ] || mariadb-install-db --no-defaults --datadir="$D/data" --user=root \
      --auth-root-authentication-method=normal --skip-test-db >"$D/install.log" 2>&1
  mariadbd --no-defaults --datadir="$D/data" --user=root --bind-address=127.0.0.1 --port=3306 \
      --socket="$D/mysqld.sock" --pid-file="$D/mysqld.pid" --log-error="$D/err.log" --skip-log-bin \
      --lower-case-table-names=1 --sql-mode='' >/dev/null 2>&1 &
  for _ in $(seq 60); do
    mariadb --no-defaults -S "$D/mysqld.sock" -uroot -e 'SELECT 1' >/dev/null 2>&1 && break
    sleep 0.5
  done
  mariadb --no-defaults -S "$D/mysqld.sock" -uroot -e "CREATE DATABASE IF NOT EXISTS tpv;
    CREATE USER IF NOT EXISTS 'root'@'127.0.0.1'; GRANT ALL ON *.* TO 'root'@'127.0.0.1' WITH GRANT OPTION;
    CREATE USER IF NOT EXISTS 'root'@'%'; GRANT ALL ON *.* TO 'root'@'%' WITH GRANT OPTION; FLUSH PRIVILEGES;"
  ;;
stop)
  [ -f "$D/mysqld.pid" ] && kill -TERM "$(cat "$D/mysqld.pid")" 2>/dev/null || true
  for _ in $(seq 40); do [ -f "$D/mysqld.pid" ] || break; sleep 0.25; done
  ;;
esac
