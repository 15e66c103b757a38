-- Stands in for the app's production XMPP (IM/push) server: Debian's prosody, on this machine only.
-- Start: mkdir -p /tmp/tiger-prosody && prosody -F --config stubs/xmpp/prosody.cfg.lua &
-- Users: the app logs in as <uid>@localhost with its token, registering in-band on first login.
-- The backend sends pushes as the component push.localhost (XEP-0114, port 5347).
run_as_root = true
pidfile = "/tmp/tiger-prosody/prosody.pid"
data_path = "/tmp/tiger-prosody"
certificates = "/etc/prosody/certs"
log = { info = "/tmp/tiger-prosody/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
component_interfaces = { "127.0.0.1" }
component_ports = { 5347 }

modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "offline" }
modules_disabled = { "s2s", "http", "tls" }

authentication = "internal_plain"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
min_seconds_between_registrations = 0
conflict_resolve = "kick_old"

VirtualHost "localhost"

Component "push.localhost"
	component_secret = "tiger-push"
