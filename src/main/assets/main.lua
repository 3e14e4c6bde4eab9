-- The game's part, kept to a few lines: ask the shell about the device and print it.
print("network: " .. liblua.getNetworkType())
print("free storage (KB): " .. liblua.getFreeStorage())
print("app id: " .. liblua.getAppId() .. ", retail id: " .. liblua.getRetailId())
print("app key: " .. liblua.getAppKey())
print("device token: " .. liblua.getDeviceToken())
