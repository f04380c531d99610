Live channels=Watch TV channels from every country=http://db.channels.example/live
TV guide=What is on tonight=http://${HOST}/guide.html
###
ad_stop=false
open_ext=false
