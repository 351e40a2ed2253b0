stream news
