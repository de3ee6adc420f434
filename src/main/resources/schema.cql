CREATE KEYSPACE IF NOT EXISTS se77en WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1};
CREATE TABLE IF NOT EXISTS se77en.daily_activity (shard bigint, uid bigint, day bigint, data blob, PRIMARY KEY ((shard, uid), day));
